package app.quiz;

/**
 * A query for Database.query: queryId 100 select, 101 update, 102 insert; operation is the number
 * of fields used.
 */
public class Query {

    public int queryId;
    public String table;
    public int operation;
    /**
     * Six slots; Database.query reads only the first operation of them.
     */
    public QueryField[] fields = new QueryField[6];
    public String where;
    public String groupBy;
    public String orderBy;
}
