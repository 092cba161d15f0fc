package app.perf.providers;

/**
 * Factory for the component's second constructor argument; holds no cached value.
 */
public final class TransportFactory implements dagger.internal.Factory {
   private final PerfComponent component;

   public TransportFactory(PerfComponent component) {
      this.component = component;
   }

   public static TransportFactory create(PerfComponent component) {
      return new TransportFactory(component);
   }

   /**
    * The value goes through checkNotNull.
    */
   public static l8.TransportSource provideTransport(PerfComponent component) {
      return dagger.internal.Preconditions.checkNotNull(component.getTransportProvider(), "Cannot return null from a non-@Nullable @Provides method");
   }

   @Override
   public l8.TransportSource get() {
      return provideTransport(this.component);
   }
}
