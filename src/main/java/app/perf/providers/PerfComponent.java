package app.perf.providers;

import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.perf.session.SessionManager;

/**
 * Config resolver, remote config and session manager come from singletons; the other four values
 * are constructor arguments returned unchanged.
 */
public class PerfComponent {
   private final t6.FirebaseAppHandle configResolver;
   private final l8.TransportSource firebaseApp;
   private final k8.DeferredProvider transportProvider;
   private final k8.DeferredProvider perfDataProvider;

   public PerfComponent(t6.FirebaseAppHandle provider1, l8.TransportSource provider2, k8.DeferredProvider provider3, k8.DeferredProvider provider4) {
      this.configResolver = provider1;
      this.firebaseApp = provider2;
      this.transportProvider = provider3;
      this.perfDataProvider = provider4;
   }

   /**
    * Not stored: read from a_2.g() on every call.
    */
   com.google.firebase.perf.config.a_2 getConfigResolverInstance() {
      return com.google.firebase.perf.config.a_2.g();
   }

   /**
    * Returns the first constructor argument.
    */
   t6.FirebaseAppHandle getFirebaseAppProvider() {
      return this.configResolver;
   }

   /**
    * Returns the second constructor argument.
    */
   l8.TransportSource getTransportProvider() {
      return this.firebaseApp;
   }

   /**
    * Returns the third constructor argument.
    */
   k8.DeferredProvider getPerfDataProvider() {
      return this.transportProvider;
   }

   RemoteConfigManager getRemoteConfigManager() {
      return RemoteConfigManager.getInstance();
   }

   SessionManager getSessionManager() {
      return SessionManager.getInstance();
   }

   /**
    * Returns the fourth constructor argument.
    */
   k8.DeferredProvider getSecondaryPerfDataProvider() {
      return this.perfDataProvider;
   }
}
