/*
 * Declares paging over a document: first, previous, next, last, jump to a page, and page counts.
 */
package com.alvator.report.jgf;

public interface INavigation {
    public void first();
    public boolean previous();
    public boolean next();
    public void last();
    public boolean gopage(int pageNumber);
    public int getTotalPage();
    public int getCurrentPage();
}
