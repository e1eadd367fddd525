/*
 * Stand-in for LitePal's ClusterQuery (LitePal is not served as a jar): the rows that
 * DataSupport.where(...) selects.
 */
package org.litepal.crud;

import java.util.List;

/**
 * Only find here; LitePal's also has select, order, limit and offset.
 */
public class ClusterQuery {
    private final String[] mConditions;

    ClusterQuery(String[] conditions) {
        mConditions = conditions;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, DataSupport.whereClause(mConditions), DataSupport.args(mConditions));
    }
}
