package app.remote;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Row of buttons; pressing button i calls onButton(i).
 */
abstract class ButtonBar extends JPanel {

    ButtonBar(String[] options) {
        super(new FlowLayout(FlowLayout.RIGHT));
        for (int i = 0; i < options.length; i++) {
            int index = i;
            JButton button = new JButton(options[i]);
            button.addActionListener(ev -> onButton(index));
            add(button);
        }
    }

    public abstract void onButton(int index);

}
