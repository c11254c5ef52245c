/*
 * Callback that receives one integer error code. No range for the code is fixed here.
 */
package unnamed;

public interface ErrorCodeListener {
  void onErrorCode(int errorCode);
}
