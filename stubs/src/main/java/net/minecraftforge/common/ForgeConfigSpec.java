// Stand-in for Forge's ForgeConfigSpec: a config built from values, each holding its default until set.
package net.minecraftforge.common;

public class ForgeConfigSpec {
    public static class Builder {
        /** The game writes the comment into the config file; this stand-in writes no file. */
        public Builder comment(String comment) {
            return this;
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            if (defaultValue < min || defaultValue > max) {
                throw new IllegalArgumentException(path + ": default outside " + min + ".." + max);
            }
            return new IntValue(defaultValue);
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec();
        }
    }

    public static class IntValue {
        private int value;

        IntValue(int value) {
            this.value = value;
        }

        public Integer get() {
            return value;
        }

        public void set(Integer value) {
            this.value = value;
        }
    }
}
