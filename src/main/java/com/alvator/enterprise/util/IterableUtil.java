/*
 * Treats four container kinds — Object arrays, Enumeration, Iterator and Collection — as iterable,
 * and offers uniform tests and conversions over them. The Class constants and the iterableTypes
 * array drive checks by exact class or class name. The conversion methods instead dispatch with
 * instanceof in a fixed order. tokensAs builds one of these container kinds from already tokenized
 * text, which ObjectMethod.ParameterValue uses for comma-separated values.
 */
package com.alvator.enterprise.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

public class IterableUtil {

    /**
     * Runs once during class initialization. The cached fields declared at the end have no
     * initializers, so they are null here and keep the value assigned by this expression.
     */
    public static final Class enumerationClass=(IterableUtil.cachedEnumerationClass == null ? IterableUtil.cachedEnumerationClass = loadClass("java.util.Enumeration") : IterableUtil.cachedEnumerationClass);
    public static final Class iteratorClass=(IterableUtil.cachedIteratorClass==null ? IterableUtil.cachedIteratorClass=loadClass("java.util.Iterator") : IterableUtil.cachedIteratorClass);
	public static final Class collectionClass=(IterableUtil.cachedCollectionClass == null ? IterableUtil.cachedCollectionClass = loadClass("java.util.Collection") : IterableUtil.cachedCollectionClass);
	/**
	 * "[Ljava.lang.Object;" is the JVM binary name of Object[], the form Class.forName expects for
	 * array types.
	 */
	public static final Class objectArrayClass=(IterableUtil.cachedObjectArrayClass==null ? IterableUtil.cachedObjectArrayClass=loadClass("[Ljava.lang.Object;") : IterableUtil.cachedObjectArrayClass);

   	public static final Class[] iterableTypes= { objectArrayClass, enumerationClass, iteratorClass, collectionClass};

    public static boolean isIterable(Object o) {
        Class eType=getIterableType(o);
     
        return (eType!=null);
    }

    /**
     * Uses exact Class equality, so ArrayList.class or String[].class returns false even though
     * instances of them pass getIterableType.
     */
    public static boolean isIterableType(Class cl) {
		for (int i=0; i<iterableTypes.length; i++)
			if (iterableTypes[i].equals(cl))
				return(true);
     
        return (false);
    }

    /**
     * Matches against Class.getName: "java.util.Collection" or "[Ljava.lang.Object;" give true,
     * while "java.util.List" gives false. A null name throws NullPointerException.
     */
    public static boolean isIterableTypeName(String typeName) {
		for (int i=0; i<iterableTypes.length; i++)
			if (typeName.equals(iterableTypes[i].getName()))
				return(true);
     
        return (false);
    }

    /**
     * Maps a matching name to the shared Class constant, otherwise null; callers can compare the
     * result with equals or ==.
     */
    public static Class findIterableType(String typeName) {
		if (isIterableTypeName(typeName)) 
			for (int i=0; i<iterableTypes.length; i++)
				if (typeName.equals(iterableTypes[i].getName()))
					return(iterableTypes[i]);
		return(null);
	}

    /**
     * Tests run in the order Enumeration, Iterator, Collection, Object[], so an object that is
     * both an Enumeration and an Iterator reports Enumeration. Any reference-type array such as
     * String[] counts as Object[]. Primitive arrays and null give null.
     */
    public static Class getIterableType(Object o) {
		Class eClass=null;
		    if (o instanceof Enumeration)
				eClass=enumerationClass;
		    else if (o instanceof Iterator)
				eClass=iteratorClass;
		    else if (o instanceof Collection)
				eClass=collectionClass;
		    else if (o instanceof Object[])
				eClass=objectArrayClass;
		return(eClass);
    }
	
    /**
     * An Enumeration is drained into a Vector first, which consumes it. An Iterator is returned as
     * is, so it shares its position with the caller. An array is wrapped by an Arrays.asList view.
     * Unsupported input or null gives null.
     */
    public static Iterator toIterator(Object o) {
		Iterator tmpIterator=null;

	    if (o instanceof Enumeration) {
		Vector tmpVector=new Vector();
		Enumeration tmp=(Enumeration)o;

		while (tmp.hasMoreElements())
		    tmpVector.addElement(tmp.nextElement());
		tmpIterator=tmpVector.iterator();
	    } else if (o instanceof Iterator) {
		tmpIterator=(Iterator)o;
	    } else if (o instanceof Collection) {
		tmpIterator=((Collection)o).iterator();
	    } else if (o instanceof Object[]) {
		tmpIterator=Arrays.asList((Object[])o).iterator();
	    }
	
		return(tmpIterator);
    }
	
    /**
     * Enumeration and Iterator inputs are consumed, a Collection is copied by toArray, and an
     * Object[] is returned as the same array, not a copy. Anything else gives null.
     */
    public static Object[] toArray(Object o) {
		Vector tmp=new Vector();

		if (o instanceof Enumeration) {
			Enumeration en =(Enumeration)o;
			while (en.hasMoreElements())
				tmp.addElement(en.nextElement());
			return(tmp.toArray());

		} else if (o instanceof Iterator) {
			Iterator ir=(Iterator)o;
			while (ir.hasNext())
				tmp.addElement(ir.next());

			return(tmp.toArray());
		} 

		if (o instanceof Collection)
			return(((Collection)o).toArray());
		else if (o instanceof Object[])
			return((Object[])o);
		else
			return(null);
    }
	
    /**
     * Takes one element from an Enumeration or Iterator, consuming it. A Collection goes through a
     * fresh iterator, and an array yields index 0. Null is returned for empty or unsupported
     * input, which cannot be told apart from a null first element.
     */
    public static Object firstElement(Object o) {
        if (o instanceof Enumeration) {
			Enumeration en=(Enumeration)o;
            if (en.hasMoreElements())
               	return(en.nextElement());
		} else if (o instanceof Iterator) {
        	Iterator ir=(Iterator)o;
        	if (ir.hasNext())
            	return(ir.next());
		} else if (o instanceof Collection)
        	return(firstElement(((Collection)o).iterator()));
        else if (o instanceof Object[]) {
			Object[] oArray=(Object[])o;
			if (oArray.length!=0)
				return(oArray[0]);
		}

		return(null);
    }

    /**
     * The Enumeration case hands back the tokenizer itself, since StringTokenizer implements
     * Enumeration. For Iterator or Collection, tokens go into a TreeSet, which drops duplicates
     * and sorts them: "b,a,b" with a comma tokenizer gives [a, b]. Any other class, including
     * Object[], gives null.
     */
    public static Object tokensAs(Class className, StringTokenizer tok) {
        Object eType=null;
        
	if (className.equals(IterableUtil.enumerationClass))
            eType=tok;
	else if ((className.equals(IterableUtil.iteratorClass))||(className.equals(IterableUtil.collectionClass))) {
	    TreeSet ts=new TreeSet();
	    
	    while (tok.hasMoreTokens()) 
		ts.add(tok.nextToken());

	    if (className.equals(IterableUtil.iteratorClass))
		eType=ts.iterator();
	    else 
	        eType=ts;
	}
		
		return(eType);
    }
    static Class cachedEnumerationClass;
    static Class cachedIteratorClass;
    static Class cachedCollectionClass;
    static Class cachedObjectArrayClass;
    /**
     * Turns ClassNotFoundException into NoClassDefFoundError so the static constant initializers
     * need no try block.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

}
