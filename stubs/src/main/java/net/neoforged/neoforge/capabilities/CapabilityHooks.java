// Stand-in for NeoForge's built-in capability providers (bucket fluid handlers).
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public final class CapabilityHooks {
    private CapabilityHooks() {}

    /**
     * Only bucket fluid handlers are attached in this stub, unlike NeoForge, whose vanilla
     * providers also give item handlers to vanilla containers such as chests and the composter.
     */
    public static void registerVanillaProviders(RegisterCapabilitiesEvent event) {
        event.registerItem(Capabilities.Fluid.ITEM, (stack, access) -> new BucketHandler(access), Items.BUCKET);
        for (Item item : BuiltInRegistries.ITEM) {
            if (item.getClass() == BucketItem.class) {
                event.registerItem(Capabilities.Fluid.ITEM, (stack, access) -> new BucketHandler(access), item);
            }
        }
    }

    private record BucketHandler(ItemAccess access) implements ResourceHandler<FluidResource> {
        private Fluid content() {
            return access.getResource().getItem() instanceof BucketItem bucket ? bucket.getContent() : Fluids.EMPTY;
        }

        @Override
        public int size() { return 1; }

        @Override
        public FluidResource getResource(int index) {
            Fluid fluid = content();
            return fluid == Fluids.EMPTY ? FluidResource.EMPTY : FluidResource.of(fluid);
        }

        @Override
        public long getAmountAsLong(int index) {
            return content() == Fluids.EMPTY || access.getAmount() <= 0 ? 0 : FluidType.BUCKET_VOLUME;
        }

        @Override
        public long getCapacityAsLong(int index, FluidResource resource) { return FluidType.BUCKET_VOLUME; }

        @Override
        public boolean isValid(int index, FluidResource resource) {
            return !resource.isEmpty() && resource.getFluid().getBucket() instanceof BucketItem;
        }

        @Override
        public int insert(int index, FluidResource resource, int amount, TransactionContext transaction) {
            if (index != 0 || amount < FluidType.BUCKET_VOLUME || !isValid(0, resource)) return 0;
            if (access.getResource().getItem() != Items.BUCKET) return 0;
            return access.exchange(ItemResource.of(resource.getFluid().getBucket()), 1, transaction) == 1 ? FluidType.BUCKET_VOLUME : 0;
        }

        @Override
        public int extract(int index, FluidResource resource, int amount, TransactionContext transaction) {
            if (index != 0 || amount < FluidType.BUCKET_VOLUME || resource.isEmpty()) return 0;
            if (content() == Fluids.EMPTY || resource.getFluid() != content()) return 0;
            return access.exchange(ItemResource.of(Items.BUCKET), 1, transaction) == 1 ? FluidType.BUCKET_VOLUME : 0;
        }
    }
}
