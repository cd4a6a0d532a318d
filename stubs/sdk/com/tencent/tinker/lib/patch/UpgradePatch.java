// Stand-in for Tinker's com.tencent.tinker.lib.patch.UpgradePatch (tinker-android-lib). The patch host is not in
// this build: this patcher applies nothing.
package com.tencent.tinker.lib.patch;

public class UpgradePatch {
}
