package app.perf.providers;

/**
 * Factory for the component's third constructor argument; holds no cached value.
 */
public final class PerfDataFactory implements dagger.internal.Factory {
   private final PerfComponent component;

   public PerfDataFactory(PerfComponent component) {
      this.component = component;
   }

   public static PerfDataFactory create(PerfComponent component) {
      return new PerfDataFactory(component);
   }

   /**
    * The value goes through checkNotNull.
    */
   public static k8.DeferredProvider providePerfData(PerfComponent component) {
      return dagger.internal.Preconditions.checkNotNull(component.getPerfDataProvider(), "Cannot return null from a non-@Nullable @Provides method");
   }

   @Override
   public k8.DeferredProvider get() {
      return providePerfData(this.component);
   }
}
