/*
 * Wraps one row as a map from field names to values and returns fields as specific wrapper types.
 * Each typed getter reads through getObject and returns null for a missing or null value. It
 * returns the value when it already has the requested class and otherwise throws
 * RowValueException; no conversion between types is attempted.
 */
package com.alvator.report.datasource.ejb.resultset;

import java.util.Date;
import java.util.Map;

public final class RowOfValues {
	
	private Map values = null;
	
	public RowOfValues( Map map ) {

		// The map is stored as given, so later changes to it are visible through this row.
		values = map;
	}

	/**
	 * The only getter without a type check: any non-null value is turned into text with toString.
	 */
	public String getString( String field )
		throws RowValueException {
			
		Object obj = getObject( field );
		if( obj == null )
			return null;
		else
			return obj.toString();
	}

	/**
	 * Requires an Integer exactly; for example a stored 5L makes this throw, while getLong returns
	 * 5.
	 */
	public Integer getInt( String field )
		throws RowValueException {

		Object obj = getObject( field );
		if( obj == null )
			return null;
		else if( obj instanceof Integer )
			return (Integer)obj;

		throw new RowValueException( new Exception( "Invalid Type Cast On Object: " + obj ) );
	}

	public Boolean getBoolean( String field )
		throws RowValueException {

		Object obj = getObject( field );
		if( obj == null )
			return null;
		else if( obj instanceof Boolean )
			return (Boolean)obj;

		throw new RowValueException( new Exception( "Invalid Type Cast On Object: " + obj ) );
	}

	public Byte getByte( String field )
		throws RowValueException {

		Object obj = getObject( field );
		if( obj == null )
			return null;
		else if( obj instanceof Byte )
			return (Byte)obj;

		throw new RowValueException( new Exception( "Invalid Type Cast On Object: " + obj ) );
	}

	public Character getChar( String field )
		throws RowValueException {

		Object obj = getObject( field );
		if( obj == null )
			return null;
		else if( obj instanceof Character )
			return (Character)obj;

		throw new RowValueException( new Exception( "Invalid Type Cast On Object: " + obj ) );
	}

	public Short getShort( String field )
		throws RowValueException {

		Object obj = getObject( field );
		if( obj == null )
			return null;
		else if( obj instanceof Short )
			return (Short)obj;

		throw new RowValueException( new Exception( "Invalid Type Cast On Object: " + obj ) );
	}

	public Long getLong( String field )
		throws RowValueException {

		Object obj = getObject( field );
		if( obj == null )
			return null;
		else if( obj instanceof Long )
			return (Long)obj;

		throw new RowValueException( new Exception( "Invalid Type Cast On Object: " + obj ) );
	}

	public Float getFloat( String field )
		throws RowValueException {

		Object obj = getObject( field );
		if( obj == null )
			return null;
		else if( obj instanceof Float )
			return (Float)obj;

		throw new RowValueException( new Exception( "Invalid Type Cast On Object: " + obj ) );
	}

	public Double getDouble( String field )
		throws RowValueException {

		Object obj = getObject( field );
		if( obj == null )
			return null;
		else if( obj instanceof Double )
			return (Double)obj;

		throw new RowValueException( new Exception( "Invalid Type Cast On Object: " + obj ) );
	}

	/**
	 * Uses instanceof, so Date subclasses such as java.sql.Timestamp are returned as they are.
	 */
	public Date getDate( String field )
		throws RowValueException {

		Object obj = getObject( field );
		if( obj == null )
			return null;
		else if( obj instanceof Date )
			return (Date)obj;

		throw new RowValueException( new Exception( "Invalid Type Cast On Object: " + obj ) );
	}

	

	/**
	 * An absent key and a key mapped to null both return null, so callers cannot tell them apart;
	 * an exception from the map is wrapped.
	 */
	public Object getObject( String field )
		throws RowValueException {

		try {
			if( values.containsKey( field ) == false )
				return null;
	
			return values.get( field );
		}
		catch( Exception ex ) {
			throw new RowValueException( ex );
		}
	}
	
	public static void main( String[] args ) {
	}

	/**
	 * Prints the cause to standard output when built, then drops it, so getMessage and getCause
	 * both give null.
	 */
	public static class RowValueException
		extends Exception {

		public RowValueException( Exception ex ) {

			super();
			
			System.out.print( "RowOfValues Exception: " );
			ex.printStackTrace( System.out );
			System.out.println();
		}
	}
}
