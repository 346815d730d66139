package com.calnoto.mycloud.client.mobile.domain;

/**
 * Defines the possible values for digital units.
 */
public enum DigitalUnit {
    /**
     * Kilobyte
     */
    KB("Kilobyte"),

    /**
     * Megabyte
     */
    MB("Megabyte"),

    /**
     * Gigabyte
     */
    GB("Gigabyte"),

    /**
     * Terabyte
     */
    TB("Terabyte");

    /**
     * Only a title-case label; no size or conversion factor is held here, so the ordering KB to TB
     * rests on declaration order alone.
     */
    private final String description;

    /**
     * Creates an instance with the specified properties.
     *
     * @param description descriptive version
     */
    private DigitalUnit(final String description) {
        this.description = description;
    }

    /**
     * Gets a description.
     *
     * @return title case description
     */
    public String getDescription() {
        return this.description;
    }

    /**
     * Checks the current instance for a certain value.
     *
     * @return true if the current instance matches the specified value; false otherwise
     */
    public boolean isGb() {
        // Enum constants are singletons, so equals here is the same as an identity check.
        return this.equals(GB);
    }

    /**
     * Checks the current instance for a certain value.
     *
     * @return true if the current instance matches the specified value; false otherwise
     */
    public boolean isKb() {
        return this.equals(KB);
    }

    /**
     * Checks the current instance for a certain value.
     *
     * @return true if the current instance matches the specified value; false otherwise
     */
    public boolean isMb() {
        return this.equals(MB);
    }

    /**
     * Checks the current instance for a certain value.
     *
     * @return true if the current instance matches the specified value; false otherwise
     */
    public boolean isTb() {
        return this.equals(TB);
    }
}
