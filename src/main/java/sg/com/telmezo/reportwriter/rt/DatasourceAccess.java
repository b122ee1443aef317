package sg.com.telmezo.reportwriter.rt;

import sg.com.telmezo.reportwriter.datasource.IDataSource;
import sg.com.telmezo.reportwriter.datasource.IDataSourceInfor;

/**
 * A program's access to one of the report's data sources, as ReportRuntime hands it out.
 */
public final class DatasourceAccess {
    private IDataSourceInfor infor;

    public DatasourceAccess(IDataSourceInfor infor) {
        this.infor = infor;
    }

    public String getName() {
        return infor.getName();
    }

    /** The source's rows and fields. */
    public IDataSource getDataSource() {
        return infor.getIDataSource();
    }
}
