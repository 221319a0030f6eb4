package app.flutter.engine;

/** The engine a kind-16 handler holds. */
public class EngineHandle {
}
