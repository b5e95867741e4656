// Stand-in for Refined Storage's external pattern sink identity.
package com.refinedmods.refinedstorage.api.autocrafting.task;

import java.util.UUID;

public record ExternalPatternSinkId(UUID id) {}
