<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:import href="page.xsl"/>
  <xsl:variable name="title" select="'The page failed'"/>
  <xsl:template match="error">
    <p><b><xsl:value-of select="@string"/></b></p>
    <xsl:if test="@xsl-error"><p>Stylesheet: <xsl:value-of select="@xsl-error"/></p></xsl:if>
    <pre><xsl:value-of select="text()"/></pre>
  </xsl:template>
</xsl:stylesheet>
