package com.miroto.calc;

import java.util.Hashtable;

import startup.Startup;

/**
 * Registers the program's modules, initializes their names and finds names across them.
 */
public class ModuleHandler
{
    /**
     * Lookups take the first match in this order, so an earlier module's name hides a later one's
     * of the same text.
     */
    private static final FunctionModule[] MODULES = {Bfunc.BFUNC, Operator.OPERATOR, ScreenLite.SCREENLITE,
            HelpFunctions.HELPFUNCTIONS, ServerUploader.SERVERUPLOADER, Startup.STARTUP};

    public static final ModuleHandler MODULEHANDLER = new ModuleHandler();

    /** Names that no module holds, made once each. */
    private final Hashtable names = new Hashtable();

    private ModuleHandler()
    {
        // Every module's table is filled once, when MODULEHANDLER is made, before any lookup.
        for (int m = 0; m < MODULES.length; m++) MODULES[m].initializeNames();
    }

    /** The module's name of that text, or null when none. */
    public NameObjectBase findNameInAllModules(String name)
    {
        for (int m = 0; m < MODULES.length; m++)
        {
            FunctionModule.ModuleName[] t = MODULES[m].table;
            for (int i = 0; i < t.length; i++)
                if (t[i] != null && t[i].getName().equals(name)) return t[i];
        }
        return null;
    }

    /** The existing name of that text, or a new NameObject. */
    public NameObjectBase createName(String name) throws EvaluateException
    {
        NameObjectBase n = findNameInAllModules(name);
        // A module's name comes first; otherwise the one made before is reused, so the same text
        // always gives the same object.
        if (n == null) n = (NameObjectBase) names.get(name);
        if (n == null)
        {
            n = new NameObject(name);
            names.put(name, n);
        }
        return n;
    }

    /** The registered module of that class name, for module-load. */
    public static FunctionModule getFunctionModule(String className) throws EvaluateException
    {
        for (int m = 0; m < MODULES.length; m++)
            if (MODULES[m].getModuleClassName().equals(className)) return MODULES[m];
        // This message is what module-load reports, e.g. "no module Other".
        throw new EvaluateException("no module " + className);
    }
}
