/*
 * Evaluates JavaScript text through Rhino in one static context and scope shared by all instances,
 * so globals one script defines persist for later calls.
 */
package com.alvator.report.script;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.Scriptable;

public final class JS {

  static Context context = Context.enter();
  static Scriptable scope = context.initStandardObjects(null);

  public Object execute(String script) throws JavaScriptException {
    return context.evaluateString(scope, script, "<cmd>", 1, null);
  }

  public static void main(String[] args) {    
  }
}
