/*
 * Holds the four values given to its constructor and returns them from package-private getters,
 * which this package's Dagger factories wrap. ConfigResolver, RemoteConfigManager and
 * SessionManager are not stored: their getters call the library's getInstance() on every call.
 * Nothing is checked here, so a null argument is stored as is and is only rejected when a
 * factory's checkNotNull reads it.
 */
package app.perf.providers;

import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.perf.session.SessionManager;

public class PerfComponent {
   private final t6.FirebaseAppHandle firebaseApp;
   private final l8.TransportSource transport;
   private final k8.DeferredProvider perfDataProvider;
   private final k8.DeferredProvider secondaryPerfDataProvider;

   public PerfComponent(t6.FirebaseAppHandle firebaseApp, l8.TransportSource transport, k8.DeferredProvider perfDataProvider, k8.DeferredProvider secondaryPerfDataProvider) {
      this.firebaseApp = firebaseApp;
      this.transport = transport;
      this.perfDataProvider = perfDataProvider;
      this.secondaryPerfDataProvider = secondaryPerfDataProvider;
   }

   /**
    * Not stored: read from ConfigResolver.getInstance() on every call.
    */
   com.google.firebase.perf.config.ConfigResolver getConfigResolverInstance() {
      return com.google.firebase.perf.config.ConfigResolver.getInstance();
   }

   t6.FirebaseAppHandle getFirebaseAppProvider() {
      return this.firebaseApp;
   }

   l8.TransportSource getTransportProvider() {
      return this.transport;
   }

   k8.DeferredProvider getPerfDataProvider() {
      return this.perfDataProvider;
   }

   RemoteConfigManager getRemoteConfigManager() {
      return RemoteConfigManager.getInstance();
   }

   SessionManager getSessionManager() {
      return SessionManager.getInstance();
   }

   k8.DeferredProvider getSecondaryPerfDataProvider() {
      return this.secondaryPerfDataProvider;
   }
}
