/*
 * Holds one static list of providers shared by the whole program; addProvider and both lookups are
 * static, while removeProvider needs an instance.
 */
package elixir.project;

import java.util.Vector;

/**
 * Resolves string keys through the registered providers; the first
 * non-null answer is returned.
 */
public class StringProviders {

    private static Vector providers = new Vector();

    public interface MenuProvider {

        String resolve(String propKey);
    }

    public static void addProvider(MenuProvider me) {
        providers.addElement(me);
    }

    public void removeProvider(MenuProvider me) {
        int i = providers.indexOf(me);
        if (i >= 0) {
            providers.removeElementAt(i);
        }
    }

    public static String lookup(String propKey) {
        int size = providers.size();
        // Providers are asked in registration order, so an earlier one wins for a key both answer;
        // with no providers the result is null.
        for (int i = 0; i < size; i++) {
            MenuProvider mp = (MenuProvider) providers.elementAt(i);
            String s = mp.resolve(propKey);
            if (s != null) {
                return s;
            }
        }
        return null;
    }

    public static String lookupOr(String propKey, String def) {
        // def is returned only when no provider answers.
        String s = lookup(propKey);
        if (s != null) {
            return s;
        } else {
            return def;
        }
    }
}
