// Stand-in for Refined Storage's autocrafting pattern.
package com.refinedmods.refinedstorage.api.autocrafting;

import java.util.UUID;

public record Pattern(UUID id, PatternLayout layout) {}
