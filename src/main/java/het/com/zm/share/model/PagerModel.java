/*
 * Carries the paging details of a list response, such as total rows, current page index and
 * whether next or previous pages exist, with getters, setters and a field-by-field toString. No
 * checking or arithmetic happens here, and every value is stored and returned as given.
 */
package het.com.zm.share.model;

import java.io.Serializable;

public class PagerModel implements Serializable {

	/**
	 * All values, counts and yes/no flags alike, are Strings, so callers must parse them and allow
	 * for null before computing with them.
	 */
	private String totalRows;
	private String pageRows;
	private String pageIndex;
	private String paged;
	private String defaultPageRows;
	private String pageStartRow;
	/**
	 * The page flags are text too, so their true or false meaning depends on how the caller reads
	 * the string.
	 */
	private String hasNextPage;
	private String hasPrevPage;
	private String currPageRows;
	private String totalPages;
	private String pageEndRow;

	public String getTotalRows() {
		return totalRows;
	}

	public void setTotalRows(String totalRows) {
		this.totalRows = totalRows;
	}

	public String getPageRows() {
		return pageRows;
	}

	public void setPageRows(String pageRows) {
		this.pageRows = pageRows;
	}

	public String getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(String pageIndex) {
		this.pageIndex = pageIndex;
	}

	public String getPaged() {
		return paged;
	}

	public void setPaged(String paged) {
		this.paged = paged;
	}

	public String getDefaultPageRows() {
		return defaultPageRows;
	}

	public void setDefaultPageRows(String defaultPageRows) {
		this.defaultPageRows = defaultPageRows;
	}

	public String getPageStartRow() {
		return pageStartRow;
	}

	public void setPageStartRow(String pageStartRow) {
		this.pageStartRow = pageStartRow;
	}

	public String getHasNextPage() {
		return hasNextPage;
	}

	public void setHasNextPage(String hasNextPage) {
		this.hasNextPage = hasNextPage;
	}

	public String getHasPrevPage() {
		return hasPrevPage;
	}

	public void setHasPrevPage(String hasPrevPage) {
		this.hasPrevPage = hasPrevPage;
	}

	public String getCurrPageRows() {
		return currPageRows;
	}

	public void setCurrPageRows(String currPageRows) {
		this.currPageRows = currPageRows;
	}

	public String getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(String totalPages) {
		this.totalPages = totalPages;
	}

	public String getPageEndRow() {
		return pageEndRow;
	}

	public void setPageEndRow(String pageEndRow) {
		this.pageEndRow = pageEndRow;
	}

	@Override
	public String toString() {
		// Each value is printed in single quotes, and an unset field shows as null inside them,
		// e.g. totalRows='null'.
		return "PagerModel{" +
				"totalRows='" + totalRows + '\'' +
				", pageRows='" + pageRows + '\'' +
				", pageIndex='" + pageIndex + '\'' +
				", paged='" + paged + '\'' +
				", defaultPageRows='" + defaultPageRows + '\'' +
				", pageStartRow='" + pageStartRow + '\'' +
				", hasNextPage='" + hasNextPage + '\'' +
				", hasPrevPage='" + hasPrevPage + '\'' +
				", currPageRows='" + currPageRows + '\'' +
				", totalPages='" + totalPages + '\'' +
				", pageEndRow='" + pageEndRow + '\'' +
				'}';
	}
}
