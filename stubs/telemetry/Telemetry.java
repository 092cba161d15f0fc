// Stand-in for the performance telemetry switch (Firebase Performance is not served here): nothing
// is collected.
package telemetry;

public final class Telemetry {

    private static final Telemetry INSTANCE = new Telemetry();

    public static Telemetry getInstance() {
        return INSTANCE;
    }

    public void setCollectionEnabled(boolean enabled) {
    }
}
