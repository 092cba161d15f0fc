package app.perf.providers;

/**
 * InstanceProvider over PerfComponent; nothing is cached, each get() asks the component again.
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
    * The component's value goes through checkNotNull before the cast.
    */
   public static com.google.firebase.perf.config.a_2 provideConfigResolver(PerfComponent component) {
      return (com.google.firebase.perf.config.a_2)dagger.internal.Preconditions.checkNotNull(component.getConfigResolverInstance(), "Cannot return null from a non-@Nullable @Provides method");
   }

   @Override
   public com.google.firebase.perf.config.a_2 get() {
      return provideConfigResolver(this.component);
   }
}
