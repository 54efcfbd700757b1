package app.remote;

import java.util.Arrays;

/**
 * The start: no arguments opens the combined window, "client ..." and "server ..." one window.
 */
public final class Main {

    private Main() {
    }

    public static void main(String[] args) {
        if (args.length == 0) {
            AppFrame.launch();
            return;
        }
        String[] rest = Arrays.copyOfRange(args, 1, args.length);
        if (args[0].equals("client")) {
            ConnectPanel.launch(rest);
        } else if (args[0].equals("server")) {
            ServerPanel.launch(rest);
        } else {
            System.err.println("usage: [client [PORT | HOST PORT] | server [PORT | HOST PORT]]");
            System.exit(2);
        }
    }

}
