/*
 * Dagger factory that exposes the FirebaseAppHandle stored in a PerfComponent; the static provider
 * throws NullPointerException if that handle is null, and get() reads the component again on every
 * call instead of caching.
 */
package app.perf.providers;

public final class FirebaseAppFactory implements dagger.internal.Factory {
   private final PerfComponent component;

   public FirebaseAppFactory(PerfComponent component) {
      this.component = component;
   }

   public static FirebaseAppFactory create(PerfComponent component) {
      return new FirebaseAppFactory(component);
   }

   /**
    * The value goes through checkNotNull.
    */
   public static t6.FirebaseAppHandle provideFirebaseApp(PerfComponent component) {
      return dagger.internal.Preconditions.checkNotNull(component.getFirebaseAppProvider(), "Cannot return null from a non-@Nullable @Provides method");
   }

   @Override
   public t6.FirebaseAppHandle get() {
      return provideFirebaseApp(this.component);
   }
}
