/*
 * Generic handler that receives a ContextT value plus string key-value parameters.
 */
package unnamed;

import java.util.Map;

@AdsInternalApi public interface ParametrizedHandler<ContextT> {
  void handle(ContextT context, Map<String, String> params);
}
