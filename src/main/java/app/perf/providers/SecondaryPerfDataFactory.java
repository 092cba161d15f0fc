/*
 * Dagger factory that returns the secondary DeferredProvider held by a PerfComponent. The null
 * check runs inside provideSecondaryPerfData, so a null fourth constructor argument to
 * PerfComponent is only reported when get() or the static method is first called, not when the
 * component is built.
 */
package app.perf.providers;

/**
 * Factory for the component's fourth constructor argument; holds no cached value.
 */
public final class SecondaryPerfDataFactory implements dagger.internal.Factory {
   private final PerfComponent component;

   public SecondaryPerfDataFactory(PerfComponent component) {
      this.component = component;
   }

   public static SecondaryPerfDataFactory create(PerfComponent component) {
      return new SecondaryPerfDataFactory(component);
   }

   /**
    * The value goes through checkNotNull.
    */
   public static k8.DeferredProvider provideSecondaryPerfData(PerfComponent component) {
      return dagger.internal.Preconditions.checkNotNull(component.getSecondaryPerfDataProvider(), "Cannot return null from a non-@Nullable @Provides method");
   }

   @Override
   public k8.DeferredProvider get() {
      return provideSecondaryPerfData(this.component);
   }
}
