package elixir.util;

/**
 * A JDBC driver's class name and its URL template.
 */
public class DriverInfo
{
    public String driverClass;
    public String url;

    public DriverInfo(String driverClass, String url)
    {
        this.driverClass = driverClass;
        this.url = url;
    }
}
