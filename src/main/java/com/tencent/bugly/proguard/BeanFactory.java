/*
 * Looks up a Bean by module name in the registry's store and builds a new one when none is found.
 */
package com.tencent.bugly.proguard;

public final class BeanFactory {
    public static Bean getOrCreate(String moduleName) {
        Bean bean = BeanRegistry.instance.getStore().find(moduleName);
        if (bean == null) {
            bean = new Bean(moduleName);
        }
        return bean;
    }
}
