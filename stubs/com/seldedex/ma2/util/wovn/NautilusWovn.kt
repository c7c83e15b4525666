// Stand-in for the vendor SDK's WOVN (translation) hook: the SDK can't be had; the application only
// holds the plugin slot, and no plugin is set.
package com.seldedex.ma2.util.wovn

interface NautilusWovnPlugin

interface NautilusWovnProvider {
    var nautilusWovnPlugin: NautilusWovnPlugin?
}
