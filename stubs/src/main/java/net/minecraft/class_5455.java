// Stand-in for Minecraft's DynamicRegistryManager (class_5455), passed on when item stacks are
// encoded; the stand-in's items need no registry.
package net.minecraft;

public final class class_5455 {
}
