/*
 * Looks up translated text by key in the shared Settings.languageMap, cast to String.
 */
package de.valmelio.installer.Helper;

public class Lang {

    public String get(String key){
        return (String) Settings.languageMap.get(key);
    }

}
