// Stand-in for JPush (cn.jpush.android.api.TagAliasCallback), not on any registry: told how setting
// the alias and tags ended (code 0 = success).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int code, String alias, Set<String> tags);
}
