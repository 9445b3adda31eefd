package com.welvoza.apps.content.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.multipart.MultipartFile;

public class NativeFileValidationService {
    private static final Logger LOGGER = LoggerFactory.getLogger(NativeFileValidationService.class);

    // --- STANDARD HEADERS ---
    private static final byte[] MAGIC_PDF  = {0x25, 0x50, 0x44, 0x46}; // %PDF
    private static final byte[] MAGIC_PNG  = {(byte)0x89, 0x50, 0x4E, 0x47}; // .PNG
    private static final byte[] MAGIC_JPEG = {(byte)0xFF, (byte)0xD8, (byte)0xFF}; // JPEG
    private static final byte[] MAGIC_GIF  = {0x47, 0x49, 0x46, 0x38}; // GIF8
    private static final byte[] MAGIC_ZIP_OOXML = {0x50, 0x4B, 0x03, 0x04}; // PK..

    // Whitelist for standard binary formats
    private static final List<byte[]> STANDARD_SIGNATURES = List.of(
        MAGIC_PDF, MAGIC_PNG, MAGIC_JPEG, MAGIC_GIF
    );

    public void processFileUpload(MultipartFile file, boolean allowAdvancedTypes) throws IOException {
        
        byte[] fileHeader = new byte[4];
        
        try (InputStream inputStream = file.getInputStream()) {
            if (inputStream.read(fileHeader) < 4) {
                LOGGER.warn("File upload rejected: File is too small or empty.");
                throw new InvalidFileTypeException("File is too small.");
            }
        }

        // 1. Check Standard Binary Formats
        for (byte[] signature : STANDARD_SIGNATURES) {
            if (startsWith(fileHeader, signature) && !hasWebPageOrScriptExtension(file.getOriginalFilename())) {
                LOGGER.info("Standard file signature validated for file: {}", file.getOriginalFilename());
                return;
            }
        }

        // 2. Check MS Office (OOXML)
        if (startsWith(fileHeader, MAGIC_ZIP_OOXML)) {
            if (isSafeOfficeFile(file)) {
                LOGGER.info("Office file validated (docx/xlsx/pptx) for file: {}", file.getOriginalFilename());
                return;
            } else {
                 LOGGER.warn("File upload rejected: Generic ZIP files are not allowed.");
                 throw new InvalidFileTypeException("Upload cancelled: Generic ZIP files are not allowed.");
            }
        }

        // --- 3. FALLBACK & ADVANCED TEXT CHECK ---
        // If it didn't match binary headers, check extensions first
        String originalFilename = file.getOriginalFilename();
        if (originalFilename != null) {
            String lowerCaseName = originalFilename.toLowerCase();

            // --- STANDARD ALLOWED: .txt files with text content ---
            if (lowerCaseName.endsWith(".txt")) {
                if (isTextFile(file)) {
                    LOGGER.info("Standard text file validated for file: {}", originalFilename);
                    return; // PASS
                }
            }

            // --- ADVANCED CHECK: Only if boolean is TRUE ---
            if (allowAdvancedTypes) {
                // xml, html, json have no magic number, so only their content is checked
                boolean isAdvancedExt = lowerCaseName.endsWith(".xml") || lowerCaseName.endsWith(".html") || lowerCaseName.endsWith(".json");
                
                if (isAdvancedExt) {
                    if (isTextFile(file)) {
                        LOGGER.info("Advanced text file validated for file: {}", originalFilename);
                        return; // PASS
                    }
                }
            }
        }

        // 4. Reject everything else
        LOGGER.warn("File upload rejected: File type not allowed for file: {}", originalFilename);
        throw new InvalidFileTypeException("Upload cancelled: File type not allowed.");
    }

    private boolean isSafeOfficeFile(MultipartFile file) {
        try (ZipInputStream zis = new ZipInputStream(file.getInputStream())) {
            ZipEntry entry;
            // Look only at file names
            while ((entry = zis.getNextEntry()) != null) {
                if (entry.getName().equals("[Content_Types].xml")) {
                    return true; // FOUND! This is a valid Word/Excel/PowerPoint file.
                }
            }
        } catch (IOException e) {
            // If the ZIP file is corrupted or unreadable, log and reject it
            LOGGER.error("Error reading ZIP stream while validating Office file", e);
            return false;
        }
        
        // Scanned the entire ZIP and didn't find the Microsoft mark? Reject it!
        return false; 
    }

    private boolean isTextFile(MultipartFile file) {
        // Read checking for control characters (except \t, \n, \r)
        try (InputStream is = file.getInputStream()) {
            int data;
            int bytesChecked = 0;
            while ((data = is.read()) != -1 && bytesChecked < 512) { // check header only
                // 9=TAB, 10=LF, 13=CR
                if (data < 0x09 || (data > 0x0D && data < 0x20) || data == 0x7F) {
                    return false; // contains binary garbage
                }
                bytesChecked++;
            }
        } catch (IOException e) {
            LOGGER.error("Error reading text stream while validating text file", e);
            return false;
        }
        return true;
    }

    private boolean startsWith(byte[] fileHeader, byte[] signature) {
        for (int i = 0; i < signature.length; i++) {
            if (fileHeader[i] != signature[i]) return false;
        }
        return true;
    }

    private boolean hasWebPageOrScriptExtension(String filename) {
        return filename != null && filename.toLowerCase().matches(".*\\.(html?|xhtml|svg|xml|js)$");
    }
    
    // Custom exception to allow clean rejection handling
    public static class InvalidFileTypeException extends RuntimeException {
        public InvalidFileTypeException(String message) {
            super(message);
        }
    }

}
