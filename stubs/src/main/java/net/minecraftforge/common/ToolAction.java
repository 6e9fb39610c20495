// Stand-in for Forge's ToolAction: a named action a tool can do; only lets the calls compile.
package net.minecraftforge.common;

public record ToolAction(String name) {
}
