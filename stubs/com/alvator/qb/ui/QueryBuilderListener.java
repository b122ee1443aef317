// Stand-in for the query builder edition's callback (com.alvator.qb).
package com.alvator.qb.ui;

public interface QueryBuilderListener
{
	boolean acceptsSql();
	void setSql(String sql);
	void close();
}
