package app.perf.providers;

/**
 * InstanceProvider for the component's third constructor argument; holds no cached value.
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
    * The value goes through checkNotNull before the cast.
    */
   public static k8.DeferredProvider providePerfData(PerfComponent component) {
      return (k8.DeferredProvider)dagger.internal.Preconditions.checkNotNull(component.getPerfDataProvider(), "Cannot return null from a non-@Nullable @Provides method");
   }

   @Override
   public k8.DeferredProvider get() {
      return providePerfData(this.component);
   }
}
