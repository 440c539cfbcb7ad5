package app.model.dao;

/**
 * The names are written into ORDER BY as they are, so each constant must be a valid SQL sort
 * keyword.
 */
public enum SortOrder {

    ASC,
    DESC

}
