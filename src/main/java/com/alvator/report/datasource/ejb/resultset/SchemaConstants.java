/*
 * Element and attribute names shared by the schema reader (EjbSchema and the
 * EJBDataSourceConstants constructor) and the writer (SchemaWriter and
 * EJBDataSourceConstants.buildSchema); both sides must use the same strings for a written schema
 * to be read back.
 */
package com.alvator.report.datasource.ejb.resultset;

import com.alvator.enterprise.representation.IXMLSchemaConstant;

public interface SchemaConstants extends IXMLSchemaConstant
{
    /**
     * Root element SchemaWriter creates; EjbSchema looks for the three section tags below directly
     * under it.
     */
    public static final String dataSourceSchemaTag = "EJBDataSourceSchema";
    public static final String accessTag = "EJBAccess";
    public static final String homeTag = "EJBHome";
    public static final String accessorTreeTag = "EJBAccessorTree";
    public static final String serverUriTag = "ServerURI";
    public static final String jndiNameTag = "JNDIName";
    public static final String contextFactoryNameTag = "ContextFactoryName";
    public static final String contextPropertyTag = "ContextProperty";
    public static final String usernameTag = "Username";
    public static final String passwordTag = "Password";
    public static final String rowDefinitionTag = "RowDefinition";
    public static final String colTag = "Col";
    public static final String homeObjectTag = "EJBHomeObject";
    public static final String paramListTag = "ParamList";
    public static final String fieldTag = "Field";
    public static final String ancestorTag = "Ancestor";
    public static final String xpathTag = "xpath";
    /**
     * Written as an attribute name in writeAccessor; the schema constructor reads the literal
     * "beantype", which is the same string.
     */
    public static final String beanTypeTag = "beantype";
}
