// Stand-in for the transport source that Firebase Performance's component takes (not served here).
package l8;

public class TransportSource {
}
