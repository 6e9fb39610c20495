// Stand-in for Forge's IForgeRegistry: values by name, and the tags bound to them.
package net.minecraftforge.registries;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class IForgeRegistry<V> {
    private final ResourceLocation registryKey;
    private final Map<V, ResourceLocation> keys = new HashMap<>();
    private final Map<TagKey<V>, Set<V>> tags = new HashMap<>();

    IForgeRegistry(ResourceLocation registryKey) {
        this.registryKey = registryKey;
    }

    public ResourceLocation getRegistryKey() {
        return registryKey;
    }

    public void register(String key, V value) {
        keys.put(value, ResourceLocation.tryParse(key));
    }

    /** The name of a registered value, or null. */
    public ResourceLocation getKey(V value) {
        return keys.get(value);
    }

    /** What a data pack's tag file does: puts the value in the tag. */
    public void bindTag(TagKey<V> tag, V value) {
        tags.computeIfAbsent(tag, t -> new HashSet<>()).add(value);
    }

    public boolean isTagged(TagKey<V> tag, V value) {
        return tags.getOrDefault(tag, Set.of()).contains(value);
    }
}
