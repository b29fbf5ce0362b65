package app.element

/** A value that can be stored in an [app.container.AttributeContainer] under its class. */
interface AttributeElement
