package app.perf.providers;

/**
 * Factory over PerfComponent; nothing is cached, each get() asks the component again.
 */
public final class ConfigResolverFactory implements dagger.internal.Factory {
   private final PerfComponent component;

   public ConfigResolverFactory(PerfComponent component) {
      this.component = component;
   }

   public static ConfigResolverFactory create(PerfComponent component) {
      return new ConfigResolverFactory(component);
   }

   /**
    * The component's value goes through checkNotNull.
    */
   public static com.google.firebase.perf.config.ConfigResolver provideConfigResolver(PerfComponent component) {
      return dagger.internal.Preconditions.checkNotNull(component.getConfigResolverInstance(), "Cannot return null from a non-@Nullable @Provides method");
   }

   @Override
   public com.google.firebase.perf.config.ConfigResolver get() {
      return provideConfigResolver(this.component);
   }
}
