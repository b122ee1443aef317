/*
 * Checked exception naming the bundle and key that could not be found, with an optional cause;
 * toString prints all three as ResourceNotFound: bundle:key(cause).
 */
package com.alvator.i18n;

public class ResourceNotFound extends Exception
{
  private String bundleName;
  private String key;
  private Throwable cause;

  public ResourceNotFound(String bundleName, String key)
  {
    this(bundleName, key, null);
  }
    
  public ResourceNotFound(String bundleName, String key, Throwable cause)
  {
    this.bundleName = bundleName;
    this.key = key;
    this.cause = cause;
  }

  public String toString()
  {
    return "ResourceNotFound: "+bundleName+":"+key+"("+cause+")";
  }

  static public void main(String[] args)
  {
  }
}
