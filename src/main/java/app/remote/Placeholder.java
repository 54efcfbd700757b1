package app.remote;

/**
 * Empty class: it declares no fields, constructors or methods.
 */
class Placeholder {
}
