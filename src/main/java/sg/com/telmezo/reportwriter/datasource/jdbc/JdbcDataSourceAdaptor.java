package sg.com.telmezo.reportwriter.datasource.jdbc;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Timestamp;
import java.util.Date;

import sg.com.telmezo.reportwriter.datasource.AbstractDataSource;
import sg.com.telmezo.reportwriter.datasource.DefaultDataSourceAdaptor;

public final class JdbcDataSourceAdaptor extends DefaultDataSourceAdaptor {
  static final String DATE_GETTER = "getDate";
  static final String TIMESTAMP_GETTER = "getTimestamp";
  static final String BLOB_GETTER = "getBlob";
  static final String CLOB_GETTER = "getClob";

  public JdbcDataSourceAdaptor(AbstractDataSource dataSource) {
    super(dataSource);
  }

  protected String getAccessorName(int index) {
    if (accessorNames[index].equals(DATE_GETTER)) {
      return TIMESTAMP_GETTER;
    } else {
      return accessorNames[index];
    }
  }

  protected Object getColumnValue(int index) throws Exception {
    if (accessors[index].getName().equals(TIMESTAMP_GETTER)) {
      try {
        Timestamp ts = (Timestamp)
          accessors[index].invoke(dataObject, arguments[index]);
        if (ts == null) {
          return null;
        }
        long t = ts.getTime();
        return new Date(t);
      } catch (Exception exception) {
        // fall back to getDate when getTimestamp fails
        accessors[index] = dataClass.getMethod(DATE_GETTER, parameterTypes[index]);
        return getColumnValue(index);
      }
    } else if (accessors[index].getName().equals(BLOB_GETTER)) {
      return blobToBytes((Blob) accessors[index].invoke(dataObject, arguments[index]));
    } else if (accessors[index].getName().equals(CLOB_GETTER)) {
      return clobToString((Clob) accessors[index].invoke(dataObject, arguments[index]));
    } else {
      return accessors[index].invoke(dataObject, arguments[index]);
    }
  }

  /**
   * Convert the source <code>Blob</code> object to a byte array. There is no
   * intrinsic limit on the number of bytes that can be read & converted.
   * 
   * @param source <code>Blob</code> object to consume.
   * @return byte[] returns the Blob value as a stream of bytes if successful,
   *         otherwise returns zero element byte[] if unsuccessful.
   */
  private byte[] blobToBytes(Blob source) {
    InputStream inputStream = null;
    BufferedInputStream bufferedInput = null;
    ByteArrayOutputStream byteArrayOutput = null;
    byte[] destination;

    try {
      inputStream = source.getBinaryStream();
      bufferedInput = new BufferedInputStream(inputStream);
      byteArrayOutput = new ByteArrayOutputStream();

      for (int data; (data = bufferedInput.read()) > -1;) {
        byteArrayOutput.write(data);
      }
      bufferedInput.close();
      byteArrayOutput.flush();
      destination = byteArrayOutput.toByteArray();
      byteArrayOutput.close();

    } catch (Exception e) {
      e.printStackTrace(System.err);
      System.err.println("blobToByteArray Unable to extract binary stream: " + e);
      destination = new byte[0];
    } finally {
      if (bufferedInput != null) {
        try {
          bufferedInput.close();
        } catch (Exception ignored) {
        }
      }
    }
    return destination;
  }

  /**
   * Convert the source <code>Clob</code> object to a string. There is no
   * intrinsic limit on the number of bytes that can be read & converted.
   * 
   * @param source <code>Clob</code> object to consume.
   * @return String returns the Clob value as a string value if successful,
   *         otherwise returns "" if unsuccessful.
   */
  private String clobToString(Clob source) {
    BufferedReader in = null;
    StringWriter strWriter = null;
    PrintWriter out = null;
    String destination = "";

    try {
      in = new BufferedReader(source.getCharacterStream());
      strWriter = new StringWriter((int) source.length());
      out = new PrintWriter(new BufferedWriter(strWriter));

      char[] buffer = new char[4096];
      for (int n; (n = in.read(buffer)) > -1;) {
        out.write(buffer, 0, n);
      }
      out.flush();
      destination = strWriter.toString();
      strWriter.close();
      out.close();
      in.close();

    } catch (Exception e) {
      e.printStackTrace(System.err);
      System.err.println("getClobData(java.sql.Clob clob) Unable to extract stream: " + e);
      destination = "";
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (Exception ignored) {
        }
      }
    }
    return destination;
  }

}
