/*
 * Maps between the eight primitive types and their names, their text values and their reader
 * method names. findPrimitiveClass resolves names such as "int", which Class.forName cannot load.
 * parsePrimitive turns text into the matching wrapper object. getReaderMethodName gives getter
 * names in the getInt or getBoolean style for a primitive type. main only prints the name of int.
 */
package com.alvator.enterprise.util;

/**
 * A Wrapper For Primitive Classes.
 */

public class PrimitiveTypeObject {
    public static final Class booleanClass=Boolean.TYPE;
    public static final Class intClass=Integer.TYPE;
    public static final Class byteClass=Byte.TYPE;
    public static final Class charClass=Character.TYPE;
    public static final Class shortClass=Short.TYPE;
    public static final Class longClass=Long.TYPE;
    public static final Class floatClass=Float.TYPE;
    public static final Class doubleClass=Double.TYPE;

    /**
     * Compares against Class.getName of each primitive, that is "boolean", "int", "byte", "char",
     * "short", "long", "float" and "double". "void", wrapper names such as "java.lang.Integer" and
     * unknown names give null. A null argument throws NullPointerException.
     */
    public static Class findPrimitiveClass(String classtype) {
        if (classtype.equals(booleanClass.getName()))
            return booleanClass;
        else if (classtype.equals(intClass.getName()))
            return intClass;
        else if (classtype.equals(byteClass.getName()))
            return byteClass;
        else if (classtype.equals(charClass.getName()))
            return charClass;
        else if (classtype.equals(shortClass.getName()))
            return shortClass;
        else if (classtype.equals(longClass.getName()))
            return longClass;
        else if (classtype.equals(floatClass.getName()))
            return floatClass;
        else if (classtype.equals(doubleClass.getName()))
            return doubleClass;
        else
            return null;
    }

    /**
     * Uses the wrappers' String constructors, so Integer.TYPE with "12" gives Integer 12, while
     * "x" throws NumberFormatException. For boolean, any text other than "true" ignoring case
     * gives false. For char, only the first character is used and empty text throws
     * StringIndexOutOfBoundsException. Non-primitive classes give null.
     */
    public static Object parsePrimitive(Class primitiveType, String value) {
       if (primitiveType.equals(Boolean.TYPE))
          return new Boolean(value);
	// Integer.TYPE==int.class
       if (primitiveType.equals(Integer.TYPE))
          return new Integer(value);
       if (primitiveType.equals(Byte.TYPE))
          return new Byte(value);
       if (primitiveType.equals(Character.TYPE)) {
		char c=value.charAt(0);
          return new Character(c);
	}
       if (primitiveType.equals(Short.TYPE))
          return new Short(value);
       if (primitiveType.equals(Long.TYPE))
          return new Long(value);
       if (primitiveType.equals(Float.TYPE))
          return new Float(value);
       if (primitiveType.equals(Double.TYPE))
          return new Double(value);
       return null;
    }

   /**
    *   Returns The Name Of The Reader Method For A Primitive Type, Or Null.
    */
    public static String getReaderMethodName(Class primitiveType) {
		if (primitiveType==null)
			return null;
		
       if (primitiveType.equals(Boolean.TYPE))
          return new String("getBoolean");
       if (primitiveType.equals(Integer.TYPE))
          return new String("getInt");
       if (primitiveType.equals(Byte.TYPE))
          return new String("getByte");
       if (primitiveType.equals(Character.TYPE))
          return new String("getChar");
       if (primitiveType.equals(Short.TYPE))
          return new String("getShort");
       if (primitiveType.equals(Long.TYPE))
          return new String("getLong");
       if (primitiveType.equals(Float.TYPE))
          return new String("getFloat");
       if (primitiveType.equals(Double.TYPE))
          return new String("getDouble");
       return null;
    }
    public static void main(String[] args) {
	System.out.println("class :" + Integer.TYPE.getName());
    }
}
