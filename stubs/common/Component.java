// Stand-in for a library's component marker interface (logging.AppContext implements it).
package common;

public interface Component {
}
