/*
 * Holds no state; its constructor takes the outer alive thread and ignores it.
 */
package unnamed;

final class AliveThreadHelper
{
  AliveThreadHelper(UdpAliveThread outer) {}
}
