// Stand-in for Refined Storage's simulate-or-execute switch.
package com.refinedmods.refinedstorage.api.core;

public enum Action { EXECUTE, SIMULATE }
