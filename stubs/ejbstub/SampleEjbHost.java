/*
 * Stands in for an EJB 2 container (a host that isn't rebuilt): a JNDI InitialContextFactory that
 * serves the remote home of a small sample entity, Department (its employees as Employee beans),
 * and the PortableRemoteObject delegate that javax.rmi.PortableRemoteObject.narrow needs. The
 * departments and employees are read from the plain file that the system property ejbstub.data
 * names, one "department,name,age" a line (departments.csv beside this file is a sample).
 */
package ejbstub;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBHome;
import javax.ejb.EJBMetaData;
import javax.ejb.EJBObject;
import javax.ejb.FinderException;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.ejb.RemoveException;
import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.ServiceUnavailableException;
import javax.naming.spi.InitialContextFactory;
import javax.rmi.CORBA.PortableRemoteObjectDelegate;

public final class SampleEjbHost
{
	public static final String HOME_NAME = "DepartmentHome";

	public static final String DATA = "ejbstub.data";

	/** Department name to its employees, each a name and an age. */
	private static final Map departments = new LinkedHashMap();

	/** Reads the departments and their employees anew from the file that DATA names. */
	static void load() throws NamingException
	{
		departments.clear();
		try
		{
			BufferedReader in = new BufferedReader(new FileReader(System.getProperty(DATA, "")));
			for (String line; (line = in.readLine()) != null;)
			{
				String[] fields = line.split(",");
				if (fields.length < 3)
					continue;
				List list = (List) departments.get(fields[0].trim());
				if (list == null)
					departments.put(fields[0].trim(), list = new ArrayList());
				list.add(new EmployeeBean(fields[1].trim(), Integer.parseInt(fields[2].trim())));
			}
			in.close();
		}
		catch (IOException e)
		{
			throw (NamingException) new ServiceUnavailableException("no data file (-D" + DATA + "=FILE): " + e.getMessage()).initCause(e);
		}
	}

	public interface DepartmentHome extends EJBHome
	{
		Department findByPrimaryKey(String name) throws FinderException, RemoteException;
	}

	public interface Department extends EJBObject
	{
		String getName() throws RemoteException;

		Collection getEmployees() throws RemoteException;
	}

	public interface Employee extends EJBObject
	{
		String getName() throws RemoteException;

		int getAge() throws RemoteException;
	}

	/** Serves the home under HOME_NAME. */
	public static final class ContextFactory implements InitialContextFactory
	{
		public Context getInitialContext(Hashtable environment) throws NamingException
		{
			load();
			return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class[] { Context.class }, new InvocationHandler()
			{
				public Object invoke(Object proxy, Method method, Object[] args) throws Exception
				{
					if (method.getName().equals("lookup") && String.valueOf(args[0]).equals(HOME_NAME))
						return HOME;
					if (method.getName().equals("lookup"))
						throw new NameNotFoundException(String.valueOf(args[0]));
					if (method.getName().equals("close"))
						return null;
					throw new OperationNotSupportedException(method.getName());
				}
			});
		}
	}

	/** Narrowing in one JVM: the object itself, if it is of the type asked for. */
	public static final class NarrowDelegate implements PortableRemoteObjectDelegate
	{
		public Object narrow(Object narrowFrom, Class narrowTo)
		{
			if (narrowFrom != null && !narrowTo.isInstance(narrowFrom))
				throw new ClassCastException(narrowFrom.getClass().getName() + " is no " + narrowTo.getName());
			return narrowFrom;
		}

		/**
		 * Nothing is exported to an ORB or connected here, and toStub hands back the object
		 * itself, unlike the RMI-IIOP delegate, which makes objects reachable through the ORB and
		 * returns a generated stub.
		 */
		public void exportObject(Remote obj)
		{
		}

		public Remote toStub(Remote obj)
		{
			return obj;
		}

		public void unexportObject(Remote obj)
		{
		}

		public void connect(Remote target, Remote source)
		{
		}
	}

	static final DepartmentHomeBean HOME = new DepartmentHomeBean();

	public static final class DepartmentHomeBean implements DepartmentHome, EJBMetaData
	{
		public Department findByPrimaryKey(String name) throws FinderException
		{
			if (!departments.containsKey(name))
				throw new FinderException("no department " + name);
			return new DepartmentBean(name);
		}

		public EJBMetaData getEJBMetaData()
		{
			return this;
		}

		public HomeHandle getHomeHandle()
		{
			// No handles exist in this stub, so this throws, where an EJB container returns a
			// serializable HomeHandle that later gets the home back.
			throw new UnsupportedOperationException();
		}

		public void remove(Handle handle) throws RemoveException
		{
			throw new RemoveException();
		}

		public void remove(Object primaryKey) throws RemoveException
		{
			if (departments.remove(primaryKey) == null)
				throw new RemoveException();
		}

		public EJBHome getEJBHome()
		{
			return this;
		}

		public Class getHomeInterfaceClass()
		{
			return DepartmentHome.class;
		}

		public Class getRemoteInterfaceClass()
		{
			return Department.class;
		}

		public Class getPrimaryKeyClass()
		{
			return String.class;
		}

		public boolean isSession()
		{
			return false;
		}

		public boolean isStatelessSession()
		{
			return false;
		}
	}

	abstract static class EntityBean implements EJBObject
	{
		public EJBHome getEJBHome()
		{
			return HOME;
		}

		public Handle getHandle()
		{
			throw new UnsupportedOperationException();
		}

		public boolean isIdentical(EJBObject other)
		{
			// equals is not overridden, so two beans that findByPrimaryKey returns for the same
			// name are not identical here, unlike EJB entity objects, which are identical when
			// their home and primary key match.
			return other != null && other.equals(this);
		}

		public void remove() throws RemoveException
		{
			throw new RemoveException("sample entities are read only");
		}
	}

	public static final class DepartmentBean extends EntityBean implements Department
	{
		private final String name;

		DepartmentBean(String name)
		{
			this.name = name;
		}

		public Object getPrimaryKey()
		{
			return name;
		}

		public String getName()
		{
			return name;
		}

		public Collection getEmployees()
		{
			return new ArrayList((List) departments.get(name));
		}
	}

	public static final class EmployeeBean extends EntityBean implements Employee
	{
		private final String name;
		private final int age;

		EmployeeBean(String name, int age)
		{
			this.name = name;
			this.age = age;
		}

		public Object getPrimaryKey()
		{
			return name;
		}

		public String getName()
		{
			return name;
		}

		public int getAge()
		{
			return age;
		}
	}
}
