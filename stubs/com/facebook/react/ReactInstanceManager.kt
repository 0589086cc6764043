// Stand-in for React Native's ReactInstanceManager (the old-architecture instance owner). The
// project only names the type (ReactNativeFlipper); nothing here creates one.
package com.facebook.react

class ReactInstanceManager private constructor()
