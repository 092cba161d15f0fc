/*
 * Plain holder of a permit's id, name and description strings.
 */
package app.quiz;

public class Permit {

    public String id;
    public String name;
    public String description;
}
