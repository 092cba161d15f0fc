// Stand-in for a library's numbered-enum interface (logging.LogEnvironment implements it).
package encoding;

public interface NumberedEnum {

    int getNumber();
}
