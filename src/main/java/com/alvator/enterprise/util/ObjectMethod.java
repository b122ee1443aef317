/*
 * Describes a method call by name, parameter list and optional return type name, and performs it
 * by reflection on a target object. Each ParameterValue pairs a Class with the text form of an
 * argument. Its toObject converts that text into an argument object, resolving template variables
 * first when the text has any. invoke builds argument types and objects from the parameters, looks
 * the method up, calls it, and records the Method and the argument array, which getMethod and
 * getParameterObjects then expose. Reflection failures are wrapped in ObjectMethodException.
 */
package com.alvator.enterprise.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.StringTokenizer;

public class ObjectMethod {
    String methodName=null;
    ParameterValue[] parameters=null;
    /**
     * Filled by invoke; both are null until invoke has run.
     */
    Object[] parameterValues=null;
    Method method=null;
    String returnType = new String("");

    public ObjectMethod(String methodName, ParameterValue[] parameters) {
        this.methodName=methodName;
	this.parameters=parameters;
    }

    public ObjectMethod(String methodName, ParameterValue[] parameters,
            String returnType) {

	this(methodName, parameters);
	this.returnType=returnType;
    }

    /**
     * The two arrays are paired by index and must have equal length. Each type name goes through
     * Class.forName, which does not resolve primitive names such as "int", unlike
     * ParameterValue(String, String).
     */
    public ObjectMethod(String methodName, String[] parameterTypeNames, String[]
            parameterValueStrings) throws Exception {
        
	this.methodName=methodName;

	if (parameterTypeNames.length!=parameterValueStrings.length)
            throw new ObjectMethodException(new Exception("Number Of Parameter "+
                "Types Is Inconsistent With Number Of Parameter Values!"));

        Class[] classParams=new Class[parameterTypeNames.length];
        parameters=new ParameterValue[classParams.length];

	for (int i=0; i<parameterTypeNames.length; i++) {
            classParams[i]=Class.forName(parameterTypeNames[i]);
            parameters[i]=new ParameterValue(classParams[i],
                parameterValueStrings[i]);
	}
    }
    
    public String getMethodName() {
        return(methodName);
    }
    
    public String getReturnType() {
        return(returnType);
    }
    
    public void setParameters(ParameterValue[] parameters) {
        this.parameters=parameters; 
    }

    public ParameterValue[] getParameters() {
        return(parameters);
    }
    
    /**
     * With null parameters, the lookup uses a null type array, which reflection treats as no
     * parameters, and the call passes the current parameterValues.
     */
    public Object invoke(Object object) throws ObjectMethodException {
        try {
            Class[] classParams=null;

	    if (parameters!=null) {
                classParams=new Class[parameters.length];
                parameterValues=new Object[parameters.length];

		for (int i=0; i<parameters.length; i++) {
                    classParams[i]=parameters[i].getType();
                    parameterValues[i]=parameters[i].toObject();
		}
	    }

	    try {
	        // getDeclaredMethod finds a method of any access declared on the exact runtime class.
	        // If it is absent there, getMethod searches public methods including inherited ones;
	        // an inherited Object.toString, for example, is found by the second lookup.
	        method=object.getClass().getDeclaredMethod(
                    methodName, classParams);
	    } catch (NoSuchMethodException nsme) {
	        method=object.getClass().getMethod(methodName, classParams);
	    }
                
            return method.invoke(object, parameterValues);
          
	}catch (IllegalAccessException ia){
	    throw new ObjectMethodException(
                    "Method " +methodName+" cannot be invoked as it is "+
                    "inaccessable!");
		
        }catch (IllegalArgumentException iae){	
            throw new ObjectMethodException("Illegal Argument Exception "+
                "occurred while executing method: "+methodName);

        }catch (InvocationTargetException ite){	
            // getTargetException is the exception thrown by the invoked method itself; its
            // message, if non-blank, is carried into the wrapper.
            String message=ite.getTargetException().
                    getLocalizedMessage();
	    
	    if (message==null || message.trim().length()==0){
		throw new ObjectMethodException("Invocation Exception on "+
                        methodName+" with unknown message!");
		
            }else
		throw new ObjectMethodException("Invocation Exception on "+
                        methodName+" with message: "+message);
	}catch (Exception e){
            throw new ObjectMethodException("invokeMethod "+methodName+
                " params "+parameters+" Exception: "+e);
        }
    }

    /**
     * method is set as soon as lookup succeeds, so this returns it even when the call that
     * followed threw.
     */
    public  Method getMethod() throws ObjectMethodException{
        if (method==null)
	    throw new ObjectMethodException(new Exception("ObjectMethod has not been invoked."));
        else
            return(method);
    }
    public  Object[] getParameterObjects() throws ObjectMethodException{
        return(parameterValues);
    }
        
    public static class ParameterValue {
        private Class type=null;
	private String value="";
        private boolean encoded;
        
        /**
         * The encoded flag, taken from TemplateString.hasVariables, decides whether toObject
         * resolves the text before converting it.
         */
        public ParameterValue(Class type, String value) {
            this.type=type;
	    this.value=value;
	    setEncoded(TemplateString.hasVariables(value));
	}

	/**
	 * Primitive names like "int" are resolved first because Class.forName rejects them; other
	 * names must be loadable classes.
	 */
	public ParameterValue(String typeName, String value) throws Exception {
			type = PrimitiveTypeObject.findPrimitiveClass(typeName);
			if (type == null)
				type=Class.forName(typeName);
	    this.value=value;
	    setEncoded(TemplateString.hasVariables(value));
	}
        
        public static Class[] getTypes(ParameterValue[] pv) {
	    Class[] types=new Class[pv.length];
		
            for (int i=0; i<pv.length; i++)
	        types[i]=pv[i].getType();
			
            return(types);
	}
        
        public Class getType() {
            return(type);
	}
        
        public String getValue() {
            return(value);
	}
        
        public void setEncoded(boolean encoded) {
            this.encoded=encoded;
	}
        
        public boolean isEncoded() {
            return(this.encoded);
	}

	public static Object createObject(String typeName, String value) throws Exception {

	    ParameterValue pv= new ParameterValue(typeName, value);
	    return (pv.toObject());
	}

	/**
	 * Empty text gives null for every type, primitives included. Primitives are parsed by
	 * PrimitiveTypeObject. For other types the text is resolved if encoded, then turned into a
	 * container for iterable types, a Date, a Character or the plain text. For iterable and other
	 * types, that result is passed to a constructor of the target type. For example, Integer with
	 * "42" calls new Integer("42").
	 */
	public Object toObject() throws Exception {
            try {
                Object parameter=null;
		        String valueString="";
                Class prmClass=null;
            
                if (value.equals(""))
                    return(null);
                
                if (type.isPrimitive()) {
                    return(PrimitiveTypeObject.parsePrimitive(type, value));
                }else{
		    valueString=new String("");
                    
                    if (encoded){   
                        TemplateString encodedValue=new TemplateString(value);
			valueString=encodedValue.resolve();
		    }else
			valueString=value;

                    if (IterableUtil.isIterableType(type)){
                        StringTokenizer st=new StringTokenizer(valueString,",");
                    	parameter=IterableUtil.tokensAs(type,st);
			
			// Date Object	
                    }else if (type.equals((dateClass==null) ? dateClass=loadClass("java.util.Date") : dateClass)){
                        // A no-argument SimpleDateFormat uses the default pattern and locale. A
                        // ParseException is not caught here and propagates to the caller.
                        SimpleDateFormat sdf = new SimpleDateFormat();
		        return(sdf.parse(valueString));
		    }else if (type.equals((characterClass == null) ? characterClass=loadClass("java.lang.Character") : characterClass)){
                    
	                // Only the first character is kept, so "xyz" gives 'x'; empty text never
	                // reaches here because it returned null above.
	                char c=valueString.charAt(0);
          		return(new Character(c));
	    	    } else //String And Others
		        parameter=valueString;
                }

                Class[] cl={parameter.getClass()};
                Object objParam=null;
		
	        // The constructor must declare exactly the argument's runtime class: a String argument
	        // needs a constructor taking String. No widening or superclass match is tried.
	        Constructor constructor=type.getDeclaredConstructor(cl);
		objParam=constructor.newInstance(new Object[] {parameter});

                return(objParam);
            }catch (NoSuchMethodException nsme){
                throw new Exception("ParameterTableModel:No Such Constructor");
            }catch (SecurityException se){
	        throw new Exception("ParameterTableModel:Security Exception");
	    }
	}
        static Class dateClass;
        static Class characterClass;
    }

    public static class ObjectMethodException extends Exception {

      public ObjectMethodException (String message) {
        super(message);
      }

      /**
       * Keeps the wrapped exception as cause and message, and also prints its message to standard
       * output when constructed.
       */
      public ObjectMethodException (Exception e) {
        super(e.getMessage(), e);
        System.out.println ("ObjectMethod Exception: " + e.getMessage());
      }
    }

    /**
     * Converts ClassNotFoundException to NoClassDefFoundError so the lazily cached Class lookups
     * in toObject need no checked handling.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
}
